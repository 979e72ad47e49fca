package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class Slide implements Serializable {
	@SerializedName("path")
	String path;
	@SerializedName("link")
	String link;

	String baseUrl = "http://" + DownloadManager.serverAddress() + "/assets/upload_images/";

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
