/*
 * Prints a revision number for a Subversion working copy, like svnversion. It takes the root path
 * and a "true"/other flag from the arguments. A recursive status walk records the highest revision
 * it sees, and a single info call on the root supplies its URL. It then prints either the bare
 * revision or the root's repository-relative path joined to it with "@".
 */
package org.tmatesoft.svn.cli;

import java.io.File;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.util.SVNURLUtil;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc2.ISvnObjectReceiver;
import org.tmatesoft.svn.core.wc2.SvnGetInfo;
import org.tmatesoft.svn.core.wc2.SvnGetStatus;
import org.tmatesoft.svn.core.wc2.SvnInfo;
import org.tmatesoft.svn.core.wc2.SvnOperationFactory;
import org.tmatesoft.svn.core.wc2.SvnStatus;
import org.tmatesoft.svn.core.wc2.SvnTarget;

public class SVNVersionExt {

    public static void main(String[] args) throws SVNException {
        File root = new File(args[0]);
        // Only the exact string "true" turns on path output. Missing arguments make the array
        // access fail before any Subversion work starts.
        boolean withPath = "true".equals(args[1]);
        SvnOperationFactory operationFactory = new SvnOperationFactory();
        SvnGetStatus status = operationFactory.createGetStatus();
        status.setDepth(SVNDepth.INFINITY);
        status.setRevision(SVNRevision.WORKING);
        // Reporting all entries sends unmodified items to the receiver too, so every versioned
        // item's revision counts toward the maximum, not only changed ones.
        status.setReportAll(true);
        status.setReportIgnored(false);
        status.setReportExternals(false);
        status.setSingleTarget(SvnTarget.fromFile(root));
        // highest revision found in the working copy
        final long[] maxRevision = new long[1];
        status.setReceiver(new ISvnObjectReceiver<SvnStatus>() {

            public void receive(SvnTarget target, SvnStatus object) throws SVNException {
                maxRevision[0] = Math.max(object.getRevision(), maxRevision[0]);
            }
        });
        status.run();
        String revision = String.valueOf(maxRevision[0]);

        SvnGetInfo getInfo = operationFactory.createGetInfo();
        getInfo.setSingleTarget(SvnTarget.fromFile(root));
        final SvnInfo[] infoContainer = new SvnInfo[1];
        getInfo.setReceiver(new ISvnObjectReceiver<SvnInfo>() {

            public void receive(SvnTarget target, SvnInfo object) throws SVNException {
                infoContainer[0] = object;
            }
        });
        // EMPTY depth limits info to the root, so the receiver keeps exactly that one entry's URL.
        getInfo.setDepth(SVNDepth.EMPTY);
        getInfo.setRevision(SVNRevision.WORKING);
        getInfo.run();
        SvnInfo info = infoContainer[0];
        if (!withPath) {
            System.out.println(revision);
        } else {
            // path relative to the repository root, followed by the revision
            System.out.println(SVNURLUtil.getRelativeURL(info.getRepositoryRootUrl(), info.getUrl(), false) + "@" + revision);
        }
    }
}
