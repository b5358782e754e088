/*
 * Reads a whole file into a byte array, and any I/O error reaches the caller.
 */
package nc.encry.pubkey;

import java.io.File;
import java.nio.file.Files;

public class ToolKit {
	public static byte[] loadeFuncNodeOwnModuleContent(File file) throws Exception{
		return Files.readAllBytes(file.toPath());
	}
}
