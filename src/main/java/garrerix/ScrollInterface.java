/*
 * Callback receiving a new scroll position together with the previous X and Y offsets.
 */
package garrerix;

public interface ScrollInterface {
	void onSChanged(int scrollX,int scrollY,int oldX,int oldY);
}
