/*
 * Tag with a name and a selected flag, readable only through getters.
 */
package node;

/**
 * 标签。
 */
public class TagNode {

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
