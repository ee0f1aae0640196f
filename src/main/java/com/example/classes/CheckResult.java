/*
 * Mutable holder filled through the two-argument constructor or the setters; the empty constructor
 * leaves hasError false and message null until they are set.
 */
package com.example.classes;

/**
 * Outcome of checking a value against its rules: whether it has an error, and the message to show.
 */
public class CheckResult {
	private boolean hasError;
	private String message;

	public CheckResult() {
	}

	public CheckResult(boolean hasError, String message) {
		this.hasError = hasError;
		this.message = message;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
