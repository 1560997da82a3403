package com.galtedex.imoker.video.data;

/**
 * Reply bean of a request that no screen makes: the status only.
 */
public class ADJson extends BaseJsonBean {
}
