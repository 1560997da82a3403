package com.galtedex.imoker.video.data;

/**
 * Marker interface for parsed data sets.
 */
public interface IData{}
