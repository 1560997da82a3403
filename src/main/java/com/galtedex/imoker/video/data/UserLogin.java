package com.galtedex.imoker.video.data;

/**
 * The payload of a UserLoginJson reply; no screen reads its fields.
 */
public class UserLogin {
}
