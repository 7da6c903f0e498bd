/*
 * Stand-in for the game's native half (libcocos2dcpp, which is not here): the shadows beside this
 * file record each native call that the Java classes make, with its arguments, and print it.
 */
package nativehalf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeHalf {

	/** Every native call so far, as "name(arg, arg)". */
	public static final List<String> calls = new ArrayList<String>();

	static void record(String name, Object... args) {
		String call = name + "(" + String.join(", ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + ")";
		System.out.println("native " + call);
		calls.add(call);
	}
}
