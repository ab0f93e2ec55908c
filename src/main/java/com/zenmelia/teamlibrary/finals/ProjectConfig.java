package com.zenmelia.teamlibrary.finals;

/** The library's settings interface; a project's own settings extend it. */
public interface ProjectConfig {
}
