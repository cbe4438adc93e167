/*
 * Builds a list of AlertInfo from a feed, one per severeAlert element, filled from its alertType
 * and alertText children.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class AlertParser extends SaxMapper {
	public List<AlertInfo> target; private AlertInfo oAlert;
	public Object getMappedObject() {
		return target;
	}
	public TagTracker createTagTrackerNetwork() {
		final AlertParser mapper = this;
		TagTracker root = new TagTracker()		{
			// Runs when a feed element starts under the root, so each parse starts a new list; a
			// document with no feed element leaves target as it was.
			public void onDeactivate() {
				mapper.target = new ArrayList<AlertInfo>();	        	
			}
		};
      
        
        TagTracker forecast = new TagTracker()   {
        	// A new AlertInfo is created at the severeAlert start tag, filled by its child
        	// trackers and added to the list at the end tag.
        	public void onStart(String namespaceURI, String localName,String qName, Attributes attributes){
        		mapper.oAlert= new AlertInfo();
        	};
        	public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {	
        		mapper.target.add(mapper.oAlert);
            }
        };
        root.track("/feed/severeAlert", forecast);
        
          
        TagTracker alertType = new TagTracker() {
        	public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
        		// contents holds only this element's text, since the alertType start tag reset the
        		// buffer.
        		mapper.oAlert.alertType = contents.toString();        		
            }
        };
        root.track("/feed/severeAlert/alertType",alertType);
      
        TagTracker alertText = new TagTracker() {
        	public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
        		mapper.oAlert.alertText = contents.toString();        		
            }
        };
        root.track("/feed/severeAlert/alertText",alertText);
        
        return root;
	};
}
