package com.galtedex.imoker.video.data;

/**
 * Implementations choose which source types they accept. Callers cast the returned IData to the
 * concrete bean.
 */
public interface IModel {
	/**
	 * Parses the given source into a data set.
	 */
	public IData doParser(Object source);
}
