/*
 * Interface for objects that supply a URL string through url().
 */
package com.zaltalia.frame.net;

public interface IHttp {

	String url();
	
}
