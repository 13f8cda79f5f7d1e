package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * 
 * A zoom destination which the viewer application will display with the
 * specified zoom factor.
 */
public class ZoomDestination extends Destination
{
	private PageZoom zoom;
	private static byte[] fitName = new byte[]{'F', 'i', 't'};
	private static byte[] fitHorizontalName = new byte[]{'F', 'i', 't', 'H'};
	private static byte[] fitVerticalName = new byte[]{'F', 'i', 't', 'V'};
	private static byte[] fitBoxName = new byte[]{'F', 'i', 't', 'B'};

	/**
	 * Initializes the instance of {@link com.dravomex.dynamicpdf.ZoomDestination}.
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param zoom
	 *            Zooom factor.
	 */
	public ZoomDestination(int pageNumber, PageZoom zoom)
	{
		super(pageNumber);

		this.zoom = zoom;
	}

	/**
	 * Draw destination.
	 * 
	 * @param writer
	 *            The document writer.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeName(destinationKey);
		drawArray(writer);
	}

	@Override
	public void drawArray(DocumentWriter writer)
	{
		int runUnitTest = Enums.getBranchState(); // non-zero on the normal path: each case writes one destination

		writer.writeArrayOpen();

		writer.writeReferenceShallow(writer.getPageObject(super.getPageNumber()));

		// When the state is zero, each case falls through into the following ones.
		switch (zoom.getValue())
		{
			case 0:
				writer.writeName(positionName);
				writer.writeNull();
				writer.writeNull();
				writer.writeNull();
				writer.writeArrayClose();

				if (runUnitTest != 0)
				{
					return;
				}
			case 1:
				writer.writeName(fitName);
				writer.writeArrayClose();

				if (runUnitTest != 0)
				{
					return;
				}
			case 2:
				writer.writeName(fitHorizontalName);
				writer.writeArrayClose();

				if (runUnitTest != 0)
				{
					return;
				}
			case 3:
				writer.writeName(fitVerticalName);
				writer.writeArrayClose();

				if (runUnitTest != 0)
				{
					return;
				}
			case 4:
				writer.writeName(fitBoxName);
				writer.writeArrayClose();
				break;
			default:
				break;
		}
	}

	/**
	 * Gets page zoom factor.
	 * 
	 * @return Zoom factor.
	 */
	public PageZoom getZoom()
	{
		return zoom;
	}

	/**
	 * Sets page zoom factor.
	 * 
	 * @param value
	 *            Zoom factor.
	 */
	public void setZoom(PageZoom value)
	{
		zoom = value;
	}
}
