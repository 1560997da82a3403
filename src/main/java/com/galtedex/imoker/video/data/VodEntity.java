package com.galtedex.imoker.video.data;

/**
 * One entry of a VodListData reply; no screen reads its fields.
 */
public class VodEntity {
}
