/*
 * Gson-mapped slideshow response holding slide entries and notification response options. Size and
 * index access read the slide array directly.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class Slideshow implements Serializable {
	@SerializedName("result")
	Slide[] results;
	@SerializedName("response_option")
	Notification[] responseOptions;

	int size() {
		return results.length;
	}

	Slide getSlide(int index) {
		assert index < size();
		return results[index];
	}

	@Override
	public String toString() {
		return "Slideshow, size: " + results.length;
	}
}
