/*
 * Builds a real local repository and a mixed-revision working copy, runs SVNVersionExt.main on it
 * with stdout captured, and checks the printed text. Each test gets fresh temporary folders, and
 * the failure case passes an unversioned folder instead.
 */
package org.tmatesoft.svn.cli;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc2.SvnCheckout;
import org.tmatesoft.svn.core.wc2.SvnOperationFactory;
import org.tmatesoft.svn.core.wc2.SvnRemoteMkDir;
import org.tmatesoft.svn.core.wc2.SvnTarget;
import org.tmatesoft.svn.core.wc2.SvnUpdate;

public class SVNVersionExtTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Returns the trimmed stdout of SVNVersionExt for the prepared working copy, passing withPath
     * through as its second argument.
     */
    private String run(String withPath) throws Exception {
        SVNURL url = SVNRepositoryFactory.createLocalRepository(temp.newFolder("repo"), true, false);
        SvnOperationFactory factory = new SvnOperationFactory();
        // Each mkdir commits one revision: trunk becomes r1 and trunk/sub r2, so the checkout of
        // trunk lands at r2.
        for (String dir : new String[] {"trunk", "trunk/sub"}) {
            SvnRemoteMkDir mkdir = factory.createRemoteMkDir();
            mkdir.setSingleTarget(SvnTarget.fromURL(url.appendPath(dir, false)));
            mkdir.run();
        }
        SvnTarget wc = SvnTarget.fromFile(temp.newFolder("wc"));
        SvnCheckout checkout = factory.createCheckout();
        checkout.setSource(SvnTarget.fromURL(url.appendPath("trunk", false)));
        checkout.setSingleTarget(wc);
        checkout.run();
        // An empty-depth update to r1 moves only the working-copy root back and leaves sub at r2,
        // so the highest revision is 2.
        SvnUpdate update = factory.createUpdate();
        update.setSingleTarget(wc);
        update.setDepth(SVNDepth.EMPTY);
        update.setRevision(SVNRevision.create(1));
        update.run();
        // main returns nothing, so its output is captured from System.out, which finally restores
        // even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            SVNVersionExt.main(new String[] {wc.getFile().getPath(), withPath});
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing line separator.
        return buffer.toString().trim();
    }

    @Test
    public void printsHighestRevision() throws Exception {
        assertEquals("2", run("false"));
    }

    @Test
    public void printsPathAtRevision() throws Exception {
        assertEquals("trunk@2", run("true"));
    }

    @Test(expected = SVNException.class)
    public void plainFolderFails() throws Exception {
        // A folder that is not a working copy must make main throw rather than print.
        SVNVersionExt.main(new String[] {temp.newFolder().getPath(), "false"});
    }
}
