/*
 * A unit of work run by a Worker: produce a result, then consume it.
 */
package unnamed;

public interface Task {
	
	boolean isReady();
	
	Object produce();
	
	void consume(Object object);
}
