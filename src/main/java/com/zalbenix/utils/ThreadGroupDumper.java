/*
 * Prints the JVM's thread-group tree to a stream, one line per group and per thread.
 * getRootThreadGroup climbs parent links from the current thread's group to the top, and dump
 * walks down from there, indenting four spaces per level. Each group lists its own threads one
 * level deeper, then recurses into its direct subgroups.
 */
package com.zalbenix.utils;

import java.io.PrintStream;

public class ThreadGroupDumper 
{
    static String describeThreadGroup( ThreadGroup tg)
    {
        return  "ThreadGroup[\""+tg.getName()+"\", "+
		"max priority:"+tg.getMaxPriority() +", "+
		(tg.isDestroyed() ? "" : "not") +" destroyed, "+
		(tg.isDaemon() ? "a" : "not a")+" daemon group"+"]";
    }
    
    static String describeThread( Thread t)
    {
        return  "Thread[\""+t.getName()+"\", "+
		"priority:"+t.getPriority() +", "+
		(t.isAlive() ? "alive" : "dead") +", "+
		(t.isDaemon() ? "a" : "not a")+" daemon, "+
		(t.isInterrupted() ? "" : "not")+" interrupted"+"]";
    }   

    public static void dump( final ThreadGroup root, final PrintStream printstream) 
    {
        // Holds the root group's monitor for the whole walk; the recursive calls do not lock the
        // subgroups.
        synchronized( root)
        {
            dump( root, printstream, 0);
        }
    }
    
   /**
    * @label dump the tree of threadgroups
    **/
    static void dump( final ThreadGroup root, final PrintStream printstream, final int level)
    {
        int n;
        // Indentation grows with depth: a group at level 2 gets 8 spaces and its threads get 12.
        for( n=0 ; n<level ; n++) { printstream.print("    "); }
        printstream.println( describeThreadGroup( root));
              
        final int nextLevel = level + 1;

        // activeCount is an estimate. enumerate may fill fewer slots, so only the filled slots
        // are listed.
        n = root.activeCount();
        // Sized from activeCount, an estimate; only the n slots that enumerate actually fills are
        // printed.
        final Thread[] thread = new Thread[n];
        // This enumerate is not recursive, so it collects only this group's own threads.
        n = root.enumerate( thread, false);
        for( int i=0 ; i<n ; i++) 
        {
            for(int j=0 ; j<nextLevel ; j++) { printstream.print("    "); }
	
            printstream.println( describeThread( thread[i]));
        }

        n = root.activeGroupCount();
        final ThreadGroup[] threadGroup = new ThreadGroup[n];
        // Non-recursive enumerate returns only direct subgroups; the recursive dump call reaches
        // deeper groups.
        n = root.enumerate( threadGroup, false);

        for( int i=0; i<n ; i++)
        {
            dump( threadGroup[i], printstream, nextLevel);
        }
    }
    
    public static void main(String[] args)
    {
        System.out.println("Thread Group Hierarchy");
        ThreadGroupDumper foo = new ThreadGroupDumper();
        dump( getRootThreadGroup(), System.out); 
    }

    
   /**
    * @return the ThreadGroup which is the root of the ThreadGroup tree
    **/
    public static ThreadGroup getRootThreadGroup()
    {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        ThreadGroup parent;
        
        // The top group is the only one whose getParent returns null, so the loop stops there.
        while( (parent=root.getParent())!=null) 
        {
            root = parent;
        }

        return root;
    }

}
