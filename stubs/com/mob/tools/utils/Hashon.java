// Stand-in for com.mob.tools.utils.Hashon, part of the MobTools library (its JSON helper). The
// project only creates it and calls none of its members.
package com.mob.tools.utils;

public class Hashon {
}
