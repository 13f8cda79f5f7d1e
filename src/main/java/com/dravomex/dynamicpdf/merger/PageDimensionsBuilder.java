package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.ExtendedPageDimensions;
import com.dravomex.dynamicpdf.PageDimensions;

/* Helper class that collects the page boxes of a merged page and builds
its PageDimensions. */

class PageDimensionsBuilder {

	private Dimensions defaultDimensions;

	private Dimensions firstDimensions;

	private Dimensions secondDimensions;

	private Dimensions thirdDimensions;

	private Dimensions fourthDimensions;

	private Dimensions fifthDimensions;

	private boolean hasFirst;

	private boolean hasSecond;

	private boolean hasThird;

	private boolean hasFourth;

	private boolean hasFifth;

	/* Function copies the box values of the PageListEntry object into a
	 * Dimensions object. */

	private Dimensions toDimensions(PageListEntry pageListEntry) {

		float boxLeft = pageListEntry.getLeft().floatValue();

		float boxUpper = pageListEntry.getTop().floatValue();

		float boxRight = pageListEntry.getRight().floatValue();

		float boxLower = pageListEntry.getBottom().floatValue();

		return new Dimensions(boxLeft, boxLower, boxRight, boxUpper);

	}

	/* Function selects the dimensions for the given box, falling back to the
	 * first box and then to the default box when it is not set. */

	Dimensions selectDimensions(MergeStrategy mergeStrategy) {

		Dimensions resultDimensions = null;

		switch (mergeStrategy.getValue()) {
		case 1:
			if (hasFirst) {
				resultDimensions = firstDimensions;
			} else {
				resultDimensions = defaultDimensions;
			}
			break;

		case 2:
			if (hasSecond) {
				resultDimensions = secondDimensions;
			} else if (hasFirst) {
				resultDimensions = firstDimensions;
			} else {
				resultDimensions = defaultDimensions;
			}
			break;

		case 3:
			if (hasThird) {
				resultDimensions = thirdDimensions;
			} else if (hasFirst) {
				resultDimensions = firstDimensions;
			} else {
				resultDimensions = defaultDimensions;
			}
			break;

		case 4:
			if (hasFourth) {
				resultDimensions = fourthDimensions;
			} else if (hasFirst) {
				resultDimensions = firstDimensions;
			} else {
				resultDimensions = defaultDimensions;
			}
			break;
		default:
			resultDimensions = defaultDimensions;
		}

		return resultDimensions;

	}

	/* Copy function creates a duplicate PageDimensionsBuilder object. */

	PageDimensionsBuilder copy() {

		PageDimensionsBuilder pageDimensionsBuilder = new PageDimensionsBuilder();

		if (defaultDimensions != null) {
			pageDimensionsBuilder.defaultDimensions = defaultDimensions
					.cloneMe();
		}

		if (firstDimensions != null) {
			pageDimensionsBuilder.firstDimensions = firstDimensions.cloneMe();
		}

		if (secondDimensions != null) {
			pageDimensionsBuilder.secondDimensions = secondDimensions.cloneMe();
		}

		if (thirdDimensions != null) {
			pageDimensionsBuilder.thirdDimensions = thirdDimensions.cloneMe();
		}

		if (fourthDimensions != null) {
			pageDimensionsBuilder.fourthDimensions = fourthDimensions.cloneMe();
		}

		if (fifthDimensions != null) {
			pageDimensionsBuilder.fifthDimensions = fifthDimensions.cloneMe();
		}

		pageDimensionsBuilder.hasFirst = hasFirst;
		pageDimensionsBuilder.hasSecond = hasSecond;
		pageDimensionsBuilder.hasThird = hasThird;
		pageDimensionsBuilder.hasFourth = hasFourth;
		pageDimensionsBuilder.hasFifth = hasFifth;
		return pageDimensionsBuilder;

	}

	/* Function sets the default dimensions from the PageListEntry object. */

	void setDefaultBox(PageListEntry pageListEntry) {

		defaultDimensions = toDimensions(pageListEntry);

	}

	/* Function fills the unset boxes from their fallbacks and builds a
	 * PageDimensions object, or an ExtendedPageDimensions object when the
	 * default box has an offset origin or any extra box is set. */

	public PageDimensions toPageDimensions() {

		if (!hasFirst) {
			firstDimensions = defaultDimensions;
		}

		if (!hasThird) {
			thirdDimensions = firstDimensions;
		}

		if (!hasSecond) {
			secondDimensions = firstDimensions;
		}

		if (!hasFourth) {
			fourthDimensions = firstDimensions;
		}

		if (!hasFifth) {
			fifthDimensions = fourthDimensions;
		}

		PageDimensions pageDimensions = null;

		if (defaultDimensions.getLeft() != 0 || defaultDimensions.getTop() != 0
				|| hasFifth || hasFourth || hasThird || hasSecond || hasFirst) {

			pageDimensions = new ExtendedPageDimensions(defaultDimensions,
					firstDimensions, secondDimensions, thirdDimensions,
					fourthDimensions, fifthDimensions);
			return pageDimensions;
		}

		pageDimensions = new PageDimensions(defaultDimensions, fourthDimensions);

		return pageDimensions;
	}

	/* Function sets the first box from the PageListEntry object and marks it
	 * as set. */

	void setFirst(PageListEntry pageListEntry) {

		firstDimensions = toDimensions(pageListEntry);

		hasFirst = true;

	}

	/* Function gives defaultDimensions a size of 612 x 792 where it is
	 * missing or its width or height is not positive. */

	void applyDefaultSize() {

		if (defaultDimensions == null) {
			defaultDimensions = new Dimensions(0, 0, 0, 0);
		}

		if (defaultDimensions.getWidth() <= 0) {
			defaultDimensions.setWidth(612);
		}

		if (defaultDimensions.getHeight() <= 0) {
			defaultDimensions.setHeight(792);
		}

	}

	/* Function sets the second box from the PageListEntry object and marks it
	 * as set. */

	void setSecond(PageListEntry pageListEntry) {

		secondDimensions = toDimensions(pageListEntry);

		hasSecond = true;

	}

	void setThird(PageListEntry pageListEntry) {

		thirdDimensions = toDimensions(pageListEntry);

		hasThird = true;

	}

	void setFourth(PageListEntry pageListEntry) {

		fourthDimensions = toDimensions(pageListEntry);

		hasFourth = true;

	}

	void setFifth(PageListEntry pageListEntry) {

		fifthDimensions = toDimensions(pageListEntry);

		hasFifth = true;

	}
}
