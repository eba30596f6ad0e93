/*
 * Gson binds code, version and content, and a missing key leaves its field null. Check code and
 * version before unboxing, and check content before reading its list of procedures.
 */
package com.cat.mnd.mobile.catoperator.api.reference.procedures;

import com.google.gson.annotations.Expose;

/**
 * Reply of GetProcedureDetails; code 1011 means nothing newer than the version sent.
 */
public class Procedures {

  @Expose
  private Integer code;
  @Expose
  private Integer version;
  @Expose
  private Content content;

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public Content getContent() {
    return content;
  }

  public void setContent(Content content) {
    this.content = content;
  }

}
