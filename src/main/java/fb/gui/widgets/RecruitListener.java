package fb.gui.widgets;

/**
 * Told when the entity of a recruit panel is changed.
 */
public interface RecruitListener {
	public void entityChanged();
}
