package com.zalneno.dfh_sdk.template.model;

/** A title layout the app gives the templates (none in this app). */
public class TemplateTitleLayoutInfo {
}
