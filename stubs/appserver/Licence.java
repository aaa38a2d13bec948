// Stand-in for the licence server: no licence key exists, so every licensed module is refused.
package appserver;

public final class Licence
{
	private Licence() {}

	public static boolean isLicensed(String module)
	{
		return false;
	}
}
