package com.galtedex.imoker.video.data;

/**
 * The single result of an AppInfo reply; no screen reads its fields.
 */
public class ResultObject {
}
