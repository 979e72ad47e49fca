package com.galteno.whooptriggerzplus;

import java.io.Serializable;

class Slide implements Serializable {
	@com.c.a.a.c(a = "path")
	String path;
	@com.c.a.a.c(a = "link")
	String link;

	String baseUrl = "http://203.0.113.10/assets/upload_images/";

	/**
	 * Returns image url composed of baseUrl and path
	 * @return image url
	 */
	String getImageUrl() {
		// path is appended without a separator, so it must not start with one.
		assert path != null && !path.isEmpty();
		return baseUrl + path;
	}
}
