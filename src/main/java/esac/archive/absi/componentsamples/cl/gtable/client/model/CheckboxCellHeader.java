/*
 * Table header that wraps a checkbox cell, keeps its own checked flag and a label, and reports
 * each toggle to an optional listener along with the column index. Rendering puts the escaped
 * label ahead of the checkbox markup.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasText;

public class CheckboxCellHeader extends Header<Boolean> implements HasText{

	private boolean value;
	private ChangeValue changeValue;
	private String text = "";
	
	public CheckboxCellHeader(CheckboxCell cell) {
		super(cell);
	}

	@Override
	public Boolean getValue() {
		return value;
	}

	public void setText(String text) {
		// A null label is stored as an empty string, so render never appends null.
		if (text == null)
			text = "";
		this.text = text;	
	}
	
	public String getText() {
		return text;
	}	

	public interface ChangeValue{
		void changedValue(int column, Boolean newValue);
	}
	
	public void setChangeValue(ChangeValue changeValue) {
		this.changeValue = changeValue;
	}

	@Override
	public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
		// Toggle the header value only when the checkbox itself changes
		Event evt = Event.as(event);
		switch (evt.getTypeInt()) {
		case Event.ONCHANGE:
			// The flag is flipped rather than read from the checkbox element, so it starts false
			// and alternates on each change event.
			value = !value;
			if (changeValue != null){
				changeValue.changedValue(context.getColumn(), value);
			}
			break;
		}
		// Every event, including ones that are not change events, still goes on to the base header
		// handling.
		super.onBrowserEvent(context, elem, event);
	}
	
	@Override
	public void render(Cell.Context context, SafeHtmlBuilder sb) {
		super.render(context, sb.appendEscaped(text));
	}

}
