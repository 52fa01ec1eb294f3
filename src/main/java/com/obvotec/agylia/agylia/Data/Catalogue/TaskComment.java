package com.obvotec.agylia.agylia.Data.Catalogue;

/** One comment on a task, part of the getTask reply; nothing reads its fields yet. */
public class TaskComment {
}
