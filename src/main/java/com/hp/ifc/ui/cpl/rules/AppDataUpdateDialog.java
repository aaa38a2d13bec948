/*
 * Keeps the updates in a list box while the dialog is open and writes them into the info object
 * only when OK passes its checks, so a cancelled dialog leaves the info as it was. Picking a list
 * entry loads its target, value kind, text and source field into the controls below. Set builds an
 * update from those controls and either replaces the entry with the same target or appends a new
 * one. Subclasses pass a relation picker to the protected constructor; when its text changes, the
 * target picker moves to the entity the relation leads to.
 */
package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo.Function;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo.Value;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ListBox;
import java.util.Arrays;

/**
 * Edits a data update: the list of fields to set, each with its new value (a constant, the value
 * of a field of the record, or a function). Set puts the field chosen below into the list (or
 * changes it there), Remove takes the selected one out. With a relation, the fields set are those
 * of the record the relation leads to.
 */
public class AppDataUpdateDialog extends AppDialog
{
	/**
	 * The two non-function kinds in the source combo; setClick tells them apart from the Function
	 * items by identity.
	 */
	private static final Object CONSTANT = 0, FIELD = 1;

	private final AppRuleDataUpdatesInfo info;
	private final AppEntityInfo entity;
	protected final AppFieldArrowButton relation;
	private final ListBox updates = new ListBox();
	/**
	 * The target must come back as a path of exactly one attribute, checked in setClick; the
	 * source field below may be a longer path.
	 */
	private final AppFieldArrowButton target = AppRuleConditionDialog.picker(7000011011L, 1);
	private final AppComboBoxField source = new AppComboBoxField();
	private final AppEditField constant = new AppEditField();
	private final AppFieldArrowButton field = AppRuleConditionDialog.picker(7000011017L, 2);

	public AppDataUpdateDialog(AppRuleDataUpdatesInfo info, AppEntityInfo entity)
	{
		// Goes through the public constructor, which replaces a null info with an empty one.
		this(info, entity, false);
	}

	/** A database rule's update runs on the server; its fields are chosen alike. */
	public AppDataUpdateDialog(AppRuleDataUpdatesInfo info, AppEntityInfo entity, boolean isDbRule)
	{
		// Passes no relation, so the dialog has no relation row and its fields are those of the
		// rule's entity.
		this(info != null ? info : new AppRuleDataUpdatesInfo(), entity, (AppFieldArrowButton) null);
	}

	protected AppDataUpdateDialog(AppRuleDataUpdatesInfo info, AppEntityInfo entity, AppFieldArrowButton relation)
	{
		this.info = info;
		this.entity = entity;
		this.relation = relation;
		// info must not be null here, since its text becomes the title.
		setText(info.toStringEx());
		if (relation != null) {
			addRow(relation, 23).setEntityInfo(entity);
			// Each change of the relation re-targets the field picker through relationChanged.
			relation.addOnTextChanged(new EventHandler(this, "relationChanged"));
		}
		addRow(updates, 90);
		// The list starts with the info's updates in their stored order, and OK writes them back
		// in list order.
		for (AppRuleUpdateDataInfo u : info.getUpdateDataInfos())
			updates.addItem(u);
		updates.addOnSelectedIndexChanged(new EventHandler(this, "updateSelected"));
		target.setOnlyModifyable(true);
		addRow(target, 23).setEntityInfo(entity);
		addRow(source, 22).setText(AppUIManager.getLabelText(7000011013L));
		source.setListItems(new AppComboBoxField.ListItem[] {
			new AppComboBoxField.ListItem(AppUIManager.getLabelText(7000011014L), CONSTANT),
			new AppComboBoxField.ListItem(AppUIManager.getLabelText(7000011015L), FIELD),
			new AppComboBoxField.ListItem(Function.NOW.toString(), Function.NOW),
			new AppComboBoxField.ListItem(Function.APPEND.toString(), Function.APPEND),
			new AppComboBoxField.ListItem(Function.USER.toString(), Function.USER) });
		source.setValue(CONSTANT);
		addRow(constant, 22).setText(AppUIManager.getLabelText(7000011016L));
		addRow(field, 23).setEntityInfo(entity);
		AppButton set = AppUIManager.createAppButton(7000011018L), remove = AppUIManager.createAppButton(1000037L);
		set.addOnClick(new EventHandler(this, "setClick"));
		remove.addOnClick(new EventHandler(this, "removeClick"));
		addButtons(set, remove);
		fitRows();
	}

	public AppRuleDataUpdatesInfo getDataUpdateInfo()
	{
		return info;
	}

	/** The entity whose fields are set: the rule's, or the one the relation leads to (null when it leads to none). */
	private AppEntityInfo getTargetEntity()
	{
		// A relation that picks nothing gives a null path, and then no target entity. For a path
		// [a, b], the entity is the one that b refers to.
		AppOID[] path = relation == null ? null : relation.getAttribute();
		if (relation == null)
			return entity;
		return path == null ? null : AppObjectModel.getAttributeInfo(path[path.length - 1]).getEntityToInfo();
	}

	private void relationChanged(Object sender, Event e)
	{
		// Falls back to the rule's entity, so the target picker is never handed null.
		target.setEntityInfo(getTargetEntity() != null ? getTargetEntity() : entity);
	}

	/** Shows the selected update below the list. */
	private void updateSelected(Object sender, Event e)
	{
		AppRuleUpdateDataInfo u = (AppRuleUpdateDataInfo) updates.getSelectedItem();
		// The selection becomes empty, for example after Remove, and then the controls keep what
		// they show.
		if (u == null)
			return;
		Value v = u.getValueFromField();
		target.setAttribute(u.getAttribute());
		// A function wins over a field, and a field over a constant. The edit shows the function's
		// argument or the constant.
		source.setValue(v.getFunctionInfo() != null ? v.getFunctionInfo().getFunction() : v.getField() != null ? FIELD : CONSTANT);
		constant.setValue(v.getFunctionInfo() != null ? v.getFunctionInfo().getArgument() : v.getConstant());
		field.setAttribute(v.getField());
	}

	private void setClick(Object sender, Event e)
	{
		AppOID[] t = target.getAttribute();
		Object kind = source.getValue();
		// Stops with the caption as the message when the target is not a single attribute, or when
		// the Field kind has no source field.
		if (!check(t != null && t.length == 1, AppUIManager.getLabelText(7000011011L))
			|| !check(kind != FIELD || field.getAttribute() != null, AppUIManager.getLabelText(7000011017L)))
			return;
		constant.validate();
		String text = (String) constant.getValue();
		AppRuleUpdateDataInfo u = new AppRuleUpdateDataInfo(t, kind == CONSTANT ? Value.constant(text)
			: kind == FIELD ? Value.field(field.getAttribute()) : Value.function((Function) kind, text));
		int i = updates.getItemCount() - 1;
		// Searches from the end for an entry with the same target. With [A] and [B] listed,
		// setting B replaces index 1, while setting C appends at index 2.
		while (i >= 0 && !Arrays.equals(((AppRuleUpdateDataInfo) updates.getItem(i)).getAttribute(), t))
			i--;
		if (i >= 0)
			updates.setItem(i, u);
		else
			i = updates.addItem(u);
		updates.setSelectedIndex(i);
	}

	private void removeClick(Object sender, Event e)
	{
		// Does nothing when no entry is selected.
		if (updates.getSelectedIndex() >= 0)
			updates.removeItem(updates.getSelectedItem());
	}

	protected void onOKClick(Event e)
	{
		// With a relation, it must lead to an entity. The list must not be empty.
		if (check(relation == null || getTargetEntity() != null, AppUIManager.getLabelText(7000011030L))
			&& check(updates.getItemCount() > 0, AppUIManager.getLabelText(7000011011L))) {
			// Copies the list's first getItemCount entries into a typed array that replaces the
			// info's updates.
			info.setUpdateDataInfos(Arrays.copyOf(updates.getItems(), updates.getItemCount(), AppRuleUpdateDataInfo[].class));
			super.onOKClick(e);
		}
	}
}
