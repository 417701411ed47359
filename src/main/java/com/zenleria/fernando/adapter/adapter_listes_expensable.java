/*
 * Adapts a list of group titles and a map from each title to its rows for an ExpandableListView. A
 * group position indexes headers, and a child is found by using that group's title as the key into
 * children. Each row is a String array of which only element 0 is shown. Every view is inflated
 * anew from a stock Android layout, ignoring convertView. Ids are plain positions and not stable,
 * and rows cannot be selected.
 */
package com.zenleria.fernando.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the network screen: a group per header, a row per contact showing its name
 * (element 0).
 */
public class adapter_listes_expensable extends BaseExpandableListAdapter {
private final Context context;
private final List<String> headers;
private final HashMap<String, ArrayList<String[]>> children;

public adapter_listes_expensable(Context context, List<String> headers, HashMap<String, ArrayList<String[]>> children) {
	this.context = context;
	this.headers = headers;
	this.children = children;
}

@Override
public int getGroupCount() {
	return headers.size();
}

@Override
public int getChildrenCount(int groupPosition) {
	// Every header needs an entry in children: for a missing key, get returns null and this call
	// throws a NullPointerException.
	return children.get(headers.get(groupPosition)).size();
}

@Override
public String getGroup(int groupPosition) {
	return headers.get(groupPosition);
}

@Override
public String[] getChild(int groupPosition, int childPosition) {
	return children.get(headers.get(groupPosition)).get(childPosition);
}

@Override
public long getGroupId(int groupPosition) {
	return groupPosition;
}

@Override
public long getChildId(int groupPosition, int childPosition) {
	// Only the child position is used, so the first row of every group gets id 0; hasStableIds
	// returning false tells the list not to rely on these ids.
	return childPosition;
}

@Override
public boolean hasStableIds() {
	return false;
}

@Override
public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	TextView textView = (TextView) LayoutInflater.from(context)
			.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
	textView.setText(getGroup(groupPosition));
	return textView;
}

@Override
public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	TextView textView = (TextView) LayoutInflater.from(context)
			.inflate(android.R.layout.simple_list_item_1, parent, false);
	textView.setText(getChild(groupPosition, childPosition)[0]);
	return textView;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
	return false;
}
}
