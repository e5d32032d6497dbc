package fb.battlefield;

/**
 * Sequence de frames definie par quatre indices.
 */
public class SpriteSequence {

	private int firstFrameIndex;

	private int secondFrameIndex;

	private int thirdFrameIndex;
	
	private int fourthFrameIndex;

	/**
	 * cree et remplit une sequence a partir d'un tuple de quatre entiers
	 */
	public SpriteSequence(int first, int last, int lastline, int lastindex) {
		firstFrameIndex = first;
		secondFrameIndex= last;
		thirdFrameIndex= lastline;
		fourthFrameIndex= lastindex;
	}

	public int getFirstFrameIndex() {
		return firstFrameIndex;
	}

	public int getFourthFrameIndex() {
		return fourthFrameIndex;
	}

	public int getSecondFrameIndex() {
		return secondFrameIndex;
	}

	public int getThirdFrameIndex() {
		return thirdFrameIndex;
	}
	
}
