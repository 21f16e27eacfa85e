// Stand-in for the AndroidVideoCache library (com.danikula.videocache), written for this build:
// the name a cached file gets for a URL.
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
