package com.drabenix.activation.main;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * A table that you can set display an array of objects in.
 */
public class BaseTable extends JTable
	implements MouseListener
{
	static Logger logger = Logger.getLogger( BaseTable.class );

	/**
	 * Lets the inner model and listeners call the table's own methods; inside BaseTableModel a
	 * bare getValueAt would resolve to the model's own method instead.
	 */
	private BaseTable m_thisTable = this;
	private BaseTableSelectionListener m_listener;

	//list of rows in the table
	private Vector m_rows = new Vector();
	/**
	 * -1 means no column has been sorted yet, so the first header click on any column sorts
	 * ascending.
	 */
	private int m_sortColumnIndex = -1;
	private boolean m_sortAscending = true;

	public BaseTable()
	{
		super();
		init( new BaseTableModel() );
	}
	private void init( TableModel model )
	{
		setModel( model );
		addMouseListener( this );
		enableSorting();
	}
	public void addSelectionListener( BaseTableSelectionListener listener )
	{
		m_listener = listener;
	}
	/**
	 * The model index is the current column count, so columns are numbered 0, 1, 2 in the order
	 * added. A null cell editor leaves the column read-only until BaseTableColumn.setEditor is
	 * called.
	 */
	public BaseTableColumn addColumn( String columnIdentifier, String columnName )
	{
		int index = columnModel.getColumnCount();
		TableColumn tableColumn = new TableColumn( index );
		tableColumn.setHeaderValue( columnName );
		tableColumn.setIdentifier( columnIdentifier );
		tableColumn.setResizable( true );
		tableColumn.setCellEditor( null );
		addColumn( tableColumn );
		return new BaseTableColumn( tableColumn );
	}
	public void removeAllColumns()
	{
		int count = columnModel.getColumnCount();
		// Removes from the last column to the first so the remaining indices stay valid while
		// removing.
		for( int i=count-1; i>=0; i-- )
		{
			TableColumn column = columnModel.getColumn( i );
			if( column != null )
			{
				removeColumn( column );
			}
		}
		// Row values are stored by column index, so rows are dropped along with the columns.
		m_rows.clear();
		refresh();
	}
	public int addRow()
	{
		BaseTableRow row = new BaseTableRow();
		m_rows.add( row );
		refresh();
		// The new row is always last and empty; its cells read as "" until set.
		int row_index = m_rows.size() - 1;
		scrollToRow( row_index );
		return row_index;
	}
	/**
	  *  Scrolls to center the specified row
	  *
	  * @param  rowIndex				The row to scroll to
	  */
	public void scrollToRow( int rowIndex )
	{
		if( ( rowIndex < 0 ) || ( rowIndex >= m_rows.size() ) )
		{
			return;
		}
		int cols = getColumnCount();
		if( cols < 1 )
		{
			return;
		}
		//where in the table to center
		Rectangle visible = getVisibleRect();
		// For example, visible.y=100 and height=200 give center_y=200; a row at rect.y=500 becomes
		// rect.y=500-100+200=600 before scrolling.
		int center_y = visible.y + ( visible.height / 2 );
		Rectangle rect = getCellRect( rowIndex, 0, true );
		if( center_y < rect.y )
		{
			//below the center, move it down to the center
			rect.y = rect.y - visible.y + center_y;
		}
		else
		{
			//above the center, move it up to the center
			rect.y = rect.y + visible.y - center_y;
		}
		scrollRectToVisible( rect );
	}
	/**
	  *  Sets the text value at the specified position
	  *
	  * @param  rowIndex  the row to set the value in
	  * @param  colIndex  the column to set the value in
	  * @param  value	 the value to set
	  */
	public void setValueAt( int rowIndex, int colIndex, Object value )
	{
		if( ( rowIndex < 0 ) || ( rowIndex >= m_rows.size() ) )
		{
			return;
		}
		BaseTableRow row = (BaseTableRow)m_rows.get( rowIndex );
		// Column indices outside the current column count are ignored without notice.
		row.setColumnValue( colIndex, value );
		
		// Fires a full data change, so every single cell set repaints the whole table.
		refresh();
	}

	/**
	  *  Returns the text value at the specified position
	  *
	  * @param  rowIndex  the row to set the value in
	  * @param  colIndex  the column as shown, which dragging may have moved from its stored index
	  * @return   the value of the cell
	  */
	public Object getValueAt( int rowIndex, int colIndex )
	{
		if( ( rowIndex < 0 ) || ( rowIndex >= m_rows.size() ) )
		{
			// An out-of-range row reads as "", never null.
			return "";
		}
		BaseTableRow row = (BaseTableRow)m_rows.get( rowIndex );
		return row.getColumnValue( convertColumnIndexToModel( colIndex ) );
	}

	/**
	  * This sets the value of a specific Object for the entire row. 
	  *
	  * @param  rowIndex   The row to set the object 
	  * @param  obj	   The object to store for this row
	  */
	public void setObjectAt( int rowIndex, Object obj )
	{
		if( ( rowIndex < 0 ) || ( rowIndex >= m_rows.size() ) )
		{
			return;
		}
		BaseTableRow row = (BaseTableRow)m_rows.get( rowIndex );
		// No refresh here, because the row object is not shown in any cell.
		row.setObject( obj );
	}

	/**
	  *  Returns an object for the specified row
	  *
	  * @param  rowIndex   The row to store the object for
	  * @return			the object stored at the row specified
	  */
	public Object getObjectAt( int rowIndex )
	{
		if( ( rowIndex < 0 ) || ( rowIndex >= m_rows.size() ) )
		{
			return null;
		}
		BaseTableRow data = (BaseTableRow)m_rows.get( rowIndex );
		return data.getObject();
	}

	/**
	  * Clears the table selection and deletes all data and objects from the table
	  */
	public void clear()
	{
		// Rows are cleared before the editor stops. A value committed by stopCellEditing then
		// reaches setValueAt with a row that no longer exists and is dropped.
		m_rows.clear();
		TableCellEditor editor = getCellEditor();
		if( editor != null )
		{
			//returns false if there is an error in editing 
			editor.stopCellEditing();
		}
		refresh();
	}
	public void stopEditing()
	{
		TableCellEditor editor = getCellEditor();
		if( editor != null )
		{
			//returns false if there is an error in editing 
			editor.stopCellEditing();
		}
	}
	/**
	  *	 Refresh the table's data
	  */
	public void refresh()
	{
		AbstractTableModel aModel = (AbstractTableModel)getModel();
		if( aModel != null )
		{
			aModel.fireTableDataChanged();
		}
	}
	/* MOUSE */
	public void mouseClicked( MouseEvent me ) {}
	public void mouseEntered( MouseEvent me ) {}
	public void mouseExited( MouseEvent me ) {}
	public void mousePressed( MouseEvent me )
	{
		if( m_listener != null )
		{
			int rowIndex = rowAtPoint( me.getPoint() );
			// A press below the last row gives -1 and is not reported. The click count lets the
			// listener tell a double click apart.
			if( rowIndex >= 0 && rowIndex < m_rows.size() )
			{
				int colIndex = m_thisTable.columnAtPoint( me.getPoint() );
				m_listener.baseTableSelectionChanged( m_thisTable, me.getClickCount(), rowIndex, colIndex );
			}
		}
	}
	public void mouseReleased( MouseEvent me ) {}
	/** Installs a mouse listener in the JTableHeader which sorts the table
	 *  by the clicked column, alternately in ascending/descending order
	 */
	public void enableSorting()
	{
		final JTable tableView = this;
		tableView.setColumnSelectionAllowed( false );

		MouseAdapter listMouseListener = new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX( e.getX() );
				// Converting to the model index keeps the sort on the right data after columns are
				// dragged. A click outside any column stays -1 and is ignored.
				int column = tableView.convertColumnIndexToModel( viewColumn );
				if( e.getClickCount() > 0 && column != -1 )
				{
					if( m_sortColumnIndex != column )
					{
						// new sort column, start a new sort with
						// ascending value.
						m_sortAscending = true;
					}
					else
					{
						// same sort column, switch between ascending
						// and descending.
						m_sortAscending = !m_sortAscending;
					}
					sortByColumn( column, m_sortAscending );
					// Recorded after sorting, so the next click on the same column toggles the
					// direction.
					m_sortColumnIndex = column;
				}
			}
		};
		final JTableHeader th = tableView.getTableHeader();
		th.addMouseListener( listMouseListener );
	}

	/**
	  * Sort the table according to this column
	  *
	  * @param  column	 the index of the column to sort on
	  * @param  inAscending  true for ascending sort, false for descending sort
	  */
	public synchronized void sortByColumn( int column, boolean inAscending )
	{
		int size = m_rows.size();
		BaseTableRow[] rows = new BaseTableRow[size];
		m_rows.copyInto( rows );

		// Exchange sort in O(n^2): each later row is compared against position i and swapped when
		// out of order. Whole rows move, so row objects stay with their values. Equal values may
		// change order.
		for( int i=0; i<size-1; i++ )
		{
			for( int j=i+1; j<size; j++ )
			{
				Object obj_i = rows[i].getColumnValue( column );
				Object obj_j = rows[j].getColumnValue( column );
				int result = compareObjects( obj_i, obj_j );
				if( inAscending && ( result > 0 ) ||
					!inAscending && ( result < 0 ) )
				{
					//swap them 
					BaseTableRow temp = rows[i];
					rows[i] = rows[j];
					rows[j] = temp;
				}
			}
		}
		//copy the sorted rows back
		m_rows.removeAllElements();
		for( int i=0; i<size; i++ )
		{
			m_rows.addElement( rows[i] );
		}
		refresh();
	}
	// We can't assume the data is homogenous, therefore Object class.
	// Dates and Integers are compared by value, everything else
	// by its String form.
	private int compareObjects( Object lhs, Object rhs )
	{
		int result = 0;

		// Nulls sort before any non-null value.
		if( lhs == null && rhs == null )
		{
			result = 0;
		}
		else if( lhs == null )
		{
			//==, <
			result = -1;
		}
		else
		{
			if( rhs == null )
			{
				//==, >
				result = 1;
			}
			else
			{
				if( lhs instanceof Date && rhs instanceof Date )
				{
					result = ( (Date)lhs ).compareTo( (Date)rhs );
				}
				else
				{
					if( lhs instanceof Integer || rhs instanceof Integer )
					{
						//compare as numbers
						try
						{
							// When only one side is an Integer, one of these casts throws and the
							// catch puts the Integer first.
							int iLhs = ( (Integer)lhs ).intValue();
							int iRhs = ( (Integer)rhs ).intValue();
							if( iLhs > iRhs )
							{
								result = 1;
							}
							else if( iLhs >= iRhs )
							{
								result = 0;
							}
							else
							{
								result = -1;
							}
						}
						catch( ClassCastException e )
						{
							//One of them is an integer, it is lesser 
							if( lhs instanceof Integer )
							{
								result = -1;
							}
							else if( rhs instanceof Integer )
							{
								result = 1;
							}
							else
							{
								result = 0;
							}
						}
					}
					else if( lhs instanceof String && rhs instanceof String )
					{
						result = ( (String)lhs ).compareTo( (String)rhs );
					}
					else
					{
						// Values of other types are compared by their toString text.
						result = lhs.toString().compareTo( rhs.toString() );
					}
				}
			}
		}
		return result;
	}

	/** An inner class used to internally hold the 1-d array of data for the columns of a row
	 * and an object for that row.
	 */
	class BaseTableRow
	{
		private Object m_data;
		private ArrayList columns;

		public BaseTableRow()
		{
			columns = new ArrayList();
		}
		public void setColumnValue( int columnIndex, Object value )
		{
			if( columnIndex < 0 )
			{
				return;
			}
			int count = BaseTable.this.getColumnCount();
			if( columnIndex >= count )
			{
				return;
			}
			//make sure lower indices exist so we can set!
			for( int i=columns.size()-1; i<count; i++ )
			{
				columns.add( "" );
			}
			columns.set( columnIndex, value );
		}
		public Object getColumnValue( int columnIndex )
		{
			Object data;
			// Cells never set read as "", not null.
			if( columnIndex < 0 || columnIndex >= columns.size() )
			{
				data = "";
			}
			else
			{
				data = columns.get( columnIndex );
			}
			return data;
		}
		public void setObject( Object obj )
		{
			m_data = obj;
		}
		public Object getObject()
		{
			return m_data;
		}
	}
	/**
	 * Keeps no data itself: rows come from m_rows and the column count from the table's column
	 * model.
	 */
	class BaseTableModel extends AbstractTableModel
	{
		public BaseTableModel()
		{
			super();
		}
		public int getColumnCount()
		{
			return m_thisTable.getColumnCount();
		}
		public int getRowCount()
		{
			return m_rows.size();
		}
		public Object getValueAt( int row, int column )
		{
			return m_thisTable.getValueAt( row, m_thisTable.convertColumnIndexToView( column ) );
		}
		public void setValueAt( Object inValue, int row, int column )
		{
			m_thisTable.setValueAt( row, column, inValue );
		}
		/**
		 * A cell is editable when its column has a cell editor.
		 */
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			TableColumn btCol = columnModel.getColumn( m_thisTable.convertColumnIndexToView( columnIndex ) );
			if( btCol != null )
			{
				TableCellEditor editor = btCol.getCellEditor();
				return ( editor != null );
			}
			return false;
		}
	}
}
