/*
 * One node of the catalog tree: columnID identifies the node and parentID points to its parent,
 * with "0" marking a root, so the two levels are built by grouping nodes by parentID.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;

/**
 * One node of the two-level VOD catalog; a root has parentID "0".
 */
public class Catalog implements Serializable {
	private String columnID;
	private String parentID;
	private String alias;

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
