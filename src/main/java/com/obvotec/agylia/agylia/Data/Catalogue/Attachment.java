package com.obvotec.agylia.agylia.Data.Catalogue;

/** The attachment as FileLandingFragment names it: the same as Data.Attachment. */
public class Attachment extends com.obvotec.agylia.agylia.Data.Attachment {
}
