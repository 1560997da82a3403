/*
 * Runnable whose run simply calls open on the LocalDatabase passed in.
 */
package unnamed;

class LocalDatabase$1 implements Runnable
{
	final LocalDatabase database;
	
	LocalDatabase$1(LocalDatabase database)
	{
		this.database = database;
	}
	
	@Override
	public void run()
	{
		this.database.open();
	}
}
