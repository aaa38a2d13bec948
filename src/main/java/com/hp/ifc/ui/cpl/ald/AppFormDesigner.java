package com.hp.ifc.ui.cpl.ald;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.rep.forms.AppPageInfo;
import com.hp.ifc.ui.AppAbstractForm;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DragDropEffect;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.DragEventHandler;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The form designer of an entity: the pages of its form, each listing its fields from the top,
 * beside the attribute pane. An attribute or empty space dragged from the pane onto a page is added
 * at the page's end; a field dragged back onto the pane leaves it. Save keeps the form.
 */
public class AppFormDesigner extends AppAbstractForm
{
	private final AppFormInfo form;
	private final TabControl pages = new TabControl();
	private final AttributePane pane = new AttributePane();

	public AppFormDesigner(AppEntityInfo entity)
	{
		AppFormInfo f = AppUIManager.getSession().getRoleInfo().getDefaultForm(entity);
		form = f != null ? f : new AppFormInfo(AppUIManager.getSession().newOID(), entity.getID(), entity.getText());
		if (f == null)
			form.addPage(new AppPageInfo(entity.getText(), new AppPageAttributeInfo[0]));
		setText(AppUIManager.getLabelText(7000014069L) + " - " + entity.getText());
		setClientSize(340, 420);
		AppButton save = AppUIManager.createAppButton(7000010005L);
		save.setBounds(4, 4, 80, 25);
		save.addOnClick(new EventHandler(this, "save_click"));
		pages.setBounds(0, 34, 340, 386);
		pages.setAnchor(15);
		for (AppPageInfo p : form.getPages()) {
			TabPage page = new TabPage();
			page.setText(p.toString());
			page.setAllowDrop(true);
			page.addOnDragOver(new DragEventHandler(this, "page_dragOver"));
			page.addOnDragDrop(new DragEventHandler(this, "page_dragDrop"));
			pages.add(page);
			for (AppPageAttributeInfo a : p.getPageAttributeInfos())
				add(page, a);
		}
		setNewControls(new Control[] { save, pages });
		pane.setEntityInfo(entity);
		addOnClosed(new EventHandler(this, "designer_closed"));
	}

	/** Shows the designer and its attribute pane beside it. */
	public void open()
	{
		setVisible(true);
		pane.setLocation(getRight() + 4, getTop());
		pane.setVisible(true);
	}

	/** The page's fields, from the top. */
	private static List<Field> fields(Control page)
	{
		List<Field> l = new ArrayList<>();
		for (Control c : page.getControls())
			if (c instanceof Field)
				l.add((Field) c);
		l.sort(Comparator.comparingInt(Control::getTop));
		return l;
	}

	private static void add(Control page, AppPageAttributeInfo info)
	{
		List<Field> l = fields(page);
		Field f = new Field(info);
		f.setLocation(8, l.isEmpty() ? 8 : l.get(l.size() - 1).getBottom() + 4);
		page.add(f);
	}

	private void page_dragOver(Object sender, DragEvent e)
	{
		e.effect = e.data.getDataPresent(AppPageAttributeInfo.class) ? DragDropEffect.MOVE : DragDropEffect.NONE;
	}

	private void page_dragDrop(Object sender, DragEvent e)
	{
		if (e.data.getDataPresent(AppPageAttributeInfo.class))
			add((Control) sender, (AppPageAttributeInfo) e.data.getData(AppPageAttributeInfo.class));
	}

	/** Keeps the form as the pages show it. */
	private void save_click(Object sender, Event e)
	{
		AppFormInfo saved = new AppFormInfo(form.getID(), form.getEntityInfoID(), form.toString());
		for (TabPage page : pages.getTabPages())
			saved.addPage(new AppPageInfo(page.getText(), fields(page).stream().map(Field::getInfo).toArray(AppPageAttributeInfo[]::new)));
		AppForms.saveForm(AppUIManager.getSession(), saved);
	}

	private void designer_closed(Object sender, Event e)
	{
		pane.close();
	}
}
