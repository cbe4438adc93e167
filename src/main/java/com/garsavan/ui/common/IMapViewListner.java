/*
 * Callback contract whose implementers supply one action, triggerGoBack.
 */
package com.garsavan.ui.common;

public interface IMapViewListner {
	
	void triggerGoBack();
}
