package com.galteno.whooptriggerzplus;

import java.io.Serializable;

class Slideshow implements Serializable {
	@com.c.a.a.c(a = "result")
	Slide[] results;
	@com.c.a.a.c(a = "response_option")
	Notification[] responseOptions;

	/**
	 * results is null when "result" is absent from the JSON, and this then throws.
	 */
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
