package com.galtedex.imoker.video.data;

/**
 * One special category of a CategoryInfoResultObject reply; no screen reads its fields.
 */
public class SpecialCategoryInfo {
}
