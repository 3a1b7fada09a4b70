/*
 * Category is a row of the table named Category, holding an Integer _id for Identifiable, a string
 * id, a name and a list of CateTab tabs. The constructor seeds default tabs from CateTabType, and
 * setTabsList adds more from JSON after them.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

import java.util.ArrayList;

import org.mineria.anthem.data.CateTab;
import org.mineria.anthem.data.CateTabType;
import org.json.JSONArray;

@Table("Category")
public class Category implements Identifiable
{

	protected Integer _id;
	protected String id;
	protected String name;
	protected ArrayList<CateTab> tabs;

	/**
	 * Every new Category starts with four tabs in the fixed order event, loc, title, pic.
	 */
	public Category()
	{
		super();
		tabs = new ArrayList<CateTab>();

		// Each tab takes its id from Getid() turned into text and its label from the enum
		// constant's toString().
		CateTab ctEvent = new CateTab(String.valueOf(CateTabType.event.Getid()), CateTabType.event.toString());
		CateTab ctLoc = new CateTab(String.valueOf(CateTabType.loc.Getid()), CateTabType.loc.toString());
		CateTab ctTitle = new CateTab(String.valueOf(CateTabType.title.Getid()), CateTabType.title.toString());
		CateTab ctPic = new CateTab(String.valueOf(CateTabType.pic.Getid()), CateTabType.pic.toString());

		tabs.add(ctEvent);
		tabs.add(ctLoc);
		tabs.add(ctTitle);
		tabs.add(ctPic);

	}

	/**
	 * Appends without clearing, so on a new Category an array of two objects gives six tabs, the
	 * four defaults first; calling it twice adds the entries twice.
	 */
	public void setTabsList(JSONArray arr)
	{
		for (int i = 0; i < arr.length(); i++)
		{
			tabs.add(new CateTab(arr.optJSONObject(i)));
		}
	}

	@Override
	public Integer get_id()
	{
		return this._id;
	}

	@Override
	public void set_id(Integer _id)
	{
		this._id = _id;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<CateTab> getTabs()
	{
		return tabs;
	}

	public void setTabs(ArrayList<CateTab> tabs)
	{
		this.tabs = tabs;
	}

}
