/*
 * Holds a writer's text state together with its text-mode flag; both are set only in the
 * constructor and read back through package-private getters.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The text state of a page writer, saved to be restored later.
 */
public class WriterState
{
	private OperatorWriter.TextState textState;
	private boolean textMode;

	WriterState( OperatorWriter.TextState textState, boolean textMode )
	{
		this.textState = textState;
		this.textMode = textMode;
	}

	OperatorWriter.TextState getTextState()
	{
		return textState;
	}

	boolean isTextMode()
	{
		return textMode;
	}
}
