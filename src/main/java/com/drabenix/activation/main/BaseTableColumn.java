/*
 * Wraps a Swing TableColumn so callers can give it a combo box, check box or text field as its
 * cell editor; each setEditor overload funnels into one private method that wraps the component in
 * a DefaultCellEditor.
 */
package com.drabenix.activation.main;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/** A simple wrapper around a TableColumn that hides the core structure from the developer.
 */
public class BaseTableColumn
{
	static Logger logger = Logger.getLogger( BaseTableColumn.class );

	/**
	 * Column made by BaseTable.addColumn; the table's model treats a cell as editable only when
	 * its column has a cell editor.
	 */
	private TableColumn m_tableColumn;
	public BaseTableColumn( TableColumn tableColumn )
	{
		m_tableColumn = tableColumn;
	}
	public void setEditor( JComboBox combo )
	{
		privateSetEditor( combo );
	}
	public void setEditor( JCheckBox checkbox )
	{
		privateSetEditor( checkbox );
	}
	public void setEditor( JTextField textfield )
	{
		privateSetEditor( textfield );
	}
	private void privateSetEditor( Component component )
	{
		if( m_tableColumn == null )
		{
			return;
		}

		// Passing null to any overload removes the editor, making the column's cells read-only
		// again.
		if( component == null )
		{
			m_tableColumn.setCellEditor( null );
		}
		else if( component instanceof JComboBox )
		{
			JComboBox combo = (JComboBox)component;
			DefaultCellEditor editor = new DefaultCellEditor( combo );
			m_tableColumn.setCellEditor( editor );
		}
		else if( component instanceof JCheckBox )
		{
			JCheckBox box = (JCheckBox)component;
			DefaultCellEditor editor = new DefaultCellEditor( box );
			m_tableColumn.setCellEditor( editor );
		}
		else if( component instanceof JTextField )
		{
			JTextField text = (JTextField)component;
			DefaultCellEditor editor = new DefaultCellEditor( text );
			m_tableColumn.setCellEditor( editor );
		}
	}
}
