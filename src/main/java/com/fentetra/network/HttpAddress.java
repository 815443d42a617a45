package com.fentetra.network;

/**
 * http接口地址
 *
 */
public interface HttpAddress {
}
