/*
 * Models a problem row linked to a work type, built fresh from a description alone, from a JSON
 * object, or from a database cursor row. findByPK and findBySearch read through DatabaseAdapter's
 * singleton: each opens a cursor, turns its rows into objects through the cursor constructor and
 * closes the cursor in a finally block. Sorting goes by description while equality goes by the
 * key, so two rows with the same text sort together but stay unequal.
 */
package com.melrelia.android.prius;

import android.database.Cursor;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Problem implements Comparable<Problem>
{
	private Integer problemPK;
	private Integer workTypePK;
	private String description;
	private Boolean isActive;

	/**
	 * A new problem has no key and no work type yet, and it starts active.
	 */
	public Problem(String description)
	{
		super();
		this.problemPK = null;
		this.workTypePK = null;
		this.description = description;
		this.isActive = true;
	}

	public Problem(JSONObject json) throws JSONException
	{
		super();
		this.problemPK = Utils.toInteger(json, "ProblemPK");
		this.workTypePK = Utils.toInteger(json, "WorkTypePK");
		this.description = Utils.toString(json, "Description");
		this.isActive = Utils.toBoolean(json, "IsActive");
	}
	
	public Problem(Cursor rs)
	{
		super();
		this.problemPK = Utils.toInteger(rs, "ProblemPK");
		this.workTypePK = Utils.toInteger(rs, "WorkTypePK");
		this.description = Utils.toString(rs, "Description");
		this.isActive = Utils.toBoolean(rs, "IsActive");
	}
	
	/**
	 * Returns null when no row matches, and only the first row of the cursor is used.
	 */
	public static Problem findByPK(int problemPK)
	{
		Cursor rs = null;
		Problem problem = null;
		try
		{
			rs = DatabaseAdapter.getInstance().fetchProblem(problemPK);
			if(rs != null && rs.moveToFirst())
			{
				problem = new Problem(rs);
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return problem;
	}
	
	/**
	 * moveToNext starts before the first row, so every row becomes a Problem. No match gives an
	 * empty list, never null.
	 */
	public static ArrayList<Problem> findBySearch(Integer workTypePK)
	{
		Cursor rs = null;
		ArrayList<Problem> problems = new ArrayList<Problem>();
		try
		{
			rs = DatabaseAdapter.getInstance().fetchProblems(workTypePK);
			
			while(rs.moveToNext())
			{
				problems.add(new Problem(rs));
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
			}
		}
		return problems;
	}
	
	public void insert()
	{
		DatabaseAdapter.getInstance().insertProblem(this);
	}
	
	public Integer getProblemPK()
	{
		return problemPK;
	}
	
	public void setProblemPK(Integer problemPK)
	{
		this.problemPK = problemPK;
	}

	public Integer getWorkTypePK()
	{
		return workTypePK;
	}

	public void setWorkTypePK(Integer workTypePK)
	{
		this.workTypePK = workTypePK;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public Boolean getIsActive()
	{
		return isActive;
	}
	
	public void setIsActive(Boolean isActive)
	{
		this.isActive = isActive;
	}

	@Override
	public String toString()
	{
		return this.description;
	}

	/**
	 * Both descriptions must be non-null. String ordering is case-sensitive, so "Leak" sorts
	 * before "drain".
	 */
	@Override
	public int compareTo(Problem another)
	{
		return this.description.compareTo(another.getDescription());
	}
	
	/**
	 * A problem with a null key equals nothing, not even itself. Two objects with key 5 are equal
	 * whatever their descriptions.
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean rv = false;
	    if(other != null
	    		&& other instanceof Problem
	    		&& this.problemPK != null
	    		&& this.problemPK.equals(((Problem)other).getProblemPK()))
	    {
			rv = true;
	    }
		return rv;
	}
}
