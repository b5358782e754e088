/*
 * Prints 55 with its length, then the zero-padded 0055 with length 4.
 */
package unnamed;

public class Test {

	public static void main(String[] args) {

		String str;
		str = Integer.toString(55);
		System.out.println(str + " bredde: " + str.length());
		for (int i = 0; i < 2; i++)
			str = "0" + str;
		System.out.println(str + " bredde: " + str.length());
	}

}
