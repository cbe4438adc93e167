/*
 * Drives SAX parsing through a tree of TagTracker objects that a subclass builds in
 * createTagTrackerNetwork. Parser callbacks go to whichever tracker is on top of tagStack;
 * trackers push on start tags and pop on end tags. Meanwhile contents gathers element text for the
 * end callback. Each public fromXML wraps its source in an InputSource, parses it synchronously
 * and returns getMappedObject, or prints any exception and returns null.
 */
package com.garsavan.wt360weather.saxparser;

import java.io.BufferedInputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class SaxMapper  extends DefaultHandler {

	private Stack<TagTracker> tagStack= new Stack<TagTracker>();
	/**
	 * Reset at every start tag, so at an end tag it holds only the text written since the last
	 * start tag: for <a>x<b>y</b>z</a> it holds yz when a ends.
	 */
	private CharArrayWriter  contents = new CharArrayWriter();
	private XMLReader xr;
	public SaxMapper (){
		try {
			// The system property is set before createXMLReader so the factory picks the XmlPull
			// SAX2 driver. If creation fails, xr stays null, and every later parse ends in a
			// caught exception and a null result.
			System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
			xr = XMLReaderFactory.createXMLReader();		
		} catch (Exception e) { e.printStackTrace();  }

		// The root tracker is pushed only here and stays at the bottom of the stack across parses
		// by this instance; each parse starts from it alone.
		tagStack.push(createTagTrackerNetwork());
	}
	public abstract Object getMappedObject();
	/**
	 * Called from the constructor, before subclass field initializers run, so trackers should read
	 * or write subclass fields only while a parse is running.
	 */
	public abstract TagTracker createTagTrackerNetwork();

	public Object fromXML(String url) {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			InputSource in = new InputSource(new BufferedInputStream(response.getEntity().getContent()));		
			return fromXML(in);
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	public Object fromXML(InputStream in) {
		try {
			return fromXML(new InputSource(in));
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	public Object fromXML(Reader in) {
		try {
			return fromXML(new InputSource(in));
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	/**
	 * Synchronized because tagStack, contents and the subclass's result fields are shared by every
	 * parse on this instance.
	 */
	private synchronized Object fromXML( InputSource in ) throws Exception {	
		// Trackers left above the root by a parse that failed midway are dropped first.
		tagStack.setSize(1);
		xr.setContentHandler(this);
		xr.parse(in);
		return getMappedObject();
	}
	@Override
	public void startElement( String namespaceURI, String localName, String qName, Attributes attr ) throws SAXException {		
		contents.reset();
		TagTracker activeTracker = tagStack.peek();
		activeTracker.startElement(namespaceURI, localName, qName, attr, tagStack);	
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		TagTracker activeTracker = tagStack.peek();		
		activeTracker.endElement(namespaceURI, localName, qName, contents, tagStack);
	}
	@Override
	public void characters( char[] ch, int start, int length ) throws SAXException {
		contents.write(ch, start, length);
	}
}
