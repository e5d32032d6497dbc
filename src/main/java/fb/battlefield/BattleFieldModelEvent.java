package fb.battlefield;

import fb.battlefieldelements.Element;

import java.util.EventObject;

/**
 * Event fired by the BattleFieldModel when an element is added (type 1) or removed (type -1).
 */
public class BattleFieldModelEvent extends EventObject {

	private int type;

	public BattleFieldModelEvent(Element element, int type) {
		super(element);
		this.type = type;
	}

	public Element getElement() {
		return (Element) getSource();
	}

	public int getType() {
		return type;
	}
}
