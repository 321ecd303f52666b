package com.dortedex.aam.admin.util;

import org.springframework.boot.info.BuildProperties;

/**
 * Holds methods related to manual and automatic tests of application
 */
public class TestUtil {

  private TestUtil() {
  }

  /**
   * @param buildProperties object from BuildInfo with meta information about build
   * @return true if build is aamptest build
   */
  public static boolean isTestBuild(BuildProperties buildProperties) {
    // True only when the build property "aampfreezeint" is exactly "test". Null properties give
    // false.
    return buildProperties != null
        && buildProperties.get("aampfreezeint") != null
        && buildProperties.get("aampfreezeint").equals("test");
  }
}
