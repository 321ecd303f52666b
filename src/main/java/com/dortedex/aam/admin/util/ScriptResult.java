/*
 * Holds a script's exit code and its output lines.
 */
package com.dortedex.aam.admin.util;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ScriptResult {
	private int exitCode;
	private List<String> output;

	/**
	 * Joins lines with CRLF, so ["a","b"] becomes "a\r\nb"; an empty list yields "".
	 */
	public String getFullOutput() {
		return String.join("\r\n", output);
	}

}
