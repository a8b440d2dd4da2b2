/*
 * Parameters of the permission request, kept by InitImpl.permissionParam.
 */
package com.rallabex.sdk.base.bean;

public class PermissionParam {
}
