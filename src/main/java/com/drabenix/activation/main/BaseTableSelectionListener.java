/*
 * Receives BaseTable's mouse presses on data rows, with click count, row and column.
 */
package com.drabenix.activation.main;

import java.awt.Component;

public interface BaseTableSelectionListener
{
	void baseTableSelectionChanged( Component component, int clickCount, int row, int column );
}
