/*
 * Carries an activities list response together with a success flag; they start as null and false
 * until set.
 */
package com.veltatix.search.model;

public class GetActivitiesEvent {

 private GetActivitiesListResp resp;

 public GetActivitiesListResp getResp() {
  return resp;
 }

 public void setResp(GetActivitiesListResp resp) {
  this.resp = resp;
 }

 public boolean isSuccess() {
  return isSuccess;
 }

 public void setSuccess(boolean success) {
  isSuccess = success;
 }

 private boolean isSuccess;

}
