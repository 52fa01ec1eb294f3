package com.obvotec.agylia.agylia.Data.Catalogue;

/** A task's submitted evidence, part of the getTask reply; nothing reads its fields yet. */
public class TaskEvidence {
}
