package com.sohu.player;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPUInfo {
	/**
	 * Values for mCPUFamily; setFamily sets ARM when the processor text contains "ARM", and
	 * otherwise the field keeps its default of 0.
	 */
	public static final int  ARM		=1;
	public static final int  X86		=2;

	/**
	 * One bit for each Features token in mFeatures; setFeatures ORs them in.
	 */
	private static final int SWP        =1<<0;
    private static final int HALF       =1<<1;
    private static final int THUMB      =1<<2;
    private static final int FASTMULT   =1<<3;
    private static final int VFP        =1<<4;
    private static final int EDSP       =1<<5;
    private static final int VFPV3      =1<<6;
    private static final int VFPV3D16   =1<<7;
    private static final int VFPV3D32   =1<<8;
    private static final int NEON       =1<<9;
    private static final int JAVA       =1<<10;

    /**
     * Minimum mArch values that the isARMv6, isARMv7 and isARMv8 checks compare against.
     */
    private static final int ARM_V6     =0x06;
    private static final int ARM_V7     =0x07;
    private static final int ARM_V8     =0x08;

	private static CPUInfo mInstance = null;

    private int mCPUFamily;
	private String  mProcessor = null;
	/**
	 * Counts lines that match lowercase "processor : n", which gives one count per listed core.
	 */
	private int     mProcessorNumber = 0;
    private int     mArch = 0;
    private int     mFeatures = 0;
    private String  mHardware = null;
	private boolean mFakeArmV7 = false;
	/**
	 * First word of the processor text, used as the first part of getInfomation.
	 */
	private String  mProcessorShort = null;
	private String  mBogoMIPS;

	private CPUInfo(){
        FileInputStream fis=null;
        InputStreamReader ir=null;
        BufferedReader in = null;
        try {
            fis=new FileInputStream(new File("/proc/cpuinfo"));
            ir=new InputStreamReader(fis);
            in = new BufferedReader(ir);
            // The patterns use find(), so they match anywhere in a line, and they are
            // case-sensitive: "Processor" catches the capitalised line, while lowercase
            // "processor" lines fall through to pCPUNumber.
            Pattern pProcessor = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern pModelName = Pattern.compile("model name\\s*:\\s*(.*)");
            Pattern pCPUNumber  = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern pBogoMIPS = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern pFeatures = Pattern.compile("Features\\s*:\\s*(.*)");
            // pCPUArch takes a single digit only, so "7" yields 7, while text values such as
            // "AArch64" fail it and are left to pCPUArch1.
            Pattern pCPUArch = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern pCPUArch1 = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern pHardware = Pattern.compile("Hardware\\s*:\\s*(.*)");

            String line;
            String str = "";
            // Lines that match no pattern are ignored; for string fields the last matching line
            // wins, while features accumulate across lines.
            while ( (line=in.readLine()) != null ) {
                Matcher processorMatcher=pProcessor.matcher(line);
                if ( processorMatcher.find() ) {
                    mProcessor = processorMatcher.group(1);
                    setFamily(mProcessor);
                    continue;
                }
                Matcher modelNameMatcher=pModelName.matcher(line);
                if ( modelNameMatcher.find() ) {
                    mProcessor = modelNameMatcher.group(1);
                    setFamily(mProcessor);
                    continue;
                }

                Matcher cpuNumberMatcher=pCPUNumber.matcher(line);
                if (cpuNumberMatcher.find()) {
                    mProcessorNumber++;
                    continue;
                }

                Matcher bogoMIPSMatcher=pBogoMIPS.matcher(line);
                if (bogoMIPSMatcher.find()) {
                    mBogoMIPS = bogoMIPSMatcher.group(1);
                    continue;
                }

                Matcher featuresMatcher=pFeatures.matcher(line);
                if (featuresMatcher.find()) {
                    str = featuresMatcher.group(1);
                    setFeatures(str);
                    continue;
                }

                // This check must come before pCPUArch1, because pCPUArch1 would also match
                // numeric values but only handles "AArch64".
                Matcher cpuArchMatcher=pCPUArch.matcher(line);
                if (cpuArchMatcher.find()) {
                    str = cpuArchMatcher.group(1);
                    try {
                        mArch=Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // This is logged for every line that reaches this point, meaning each line not
                // taken by an earlier pattern.
                DLog.v("CPUInfo:pCPUArch1");
                Matcher cpuArchTextMatcher=pCPUArch1.matcher(line);
                if (cpuArchTextMatcher.find()) {
                    str = cpuArchTextMatcher.group(1);
                    try {
                        DLog.v("CPUInfo", "str:"+str);
                        // Only "AArch64", in any case, maps to 8; other text leaves mArch
                        // unchanged.
                        if(str.equalsIgnoreCase("AArch64"))
                            mArch=8;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                Matcher hardwareMatcher=pHardware.matcher(line);
                if (hardwareMatcher.find()) {
                    mHardware = hardwareMatcher.group(1);
                    continue;
                }
            }
        }
		catch ( IOException e ) {
			e.printStackTrace();
		}
        finally {
            try {
                if (in != null)
                    in.close();
                if (ir != null)
                    ir.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

	}

    /**
     * Synchronized so that concurrent first calls build only one instance; the file is parsed
     * once, and later calls return the same snapshot.
     */
    public static synchronized CPUInfo getInstance() {
		if ( mInstance == null )
			mInstance = new CPUInfo();

        return mInstance;
    }

    public int getFamily() {
        return mCPUFamily;
    }

	public int getProcessorNumber(){
		return mProcessorNumber;
	}

    public int getArch() {
        return mArch;
    }

	public String getBogoMIPS() {
		return mBogoMIPS;
	}

    /**
     * Requires both the ARM family and a version of at least 6; for example, family ARM with mArch
     * 7 passes both isARMv6 and isARMv7.
     */
    public boolean isARMv6(){
        return mCPUFamily == ARM && mArch >= ARM_V6;
    }

    public boolean isARMv7(){
		return mCPUFamily == ARM && mArch >= ARM_V7;
	}

    /**
     * Unlike the v6 and v7 checks this one ignores the family, so an "AArch64" architecture line
     * is enough on its own.
     */
    public boolean isARMv8() {
        return mArch >= ARM_V8;
    }

    /**
     * For example, a Features line "half thumb neon" sets NEON (bit 9), so this returns true.
     */
    public boolean isSupportNEON(){
        return ( mFeatures & NEON ) != 0;
    }

    public boolean isSupportVFPV3(){
        return ( mFeatures & VFPV3 ) != 0;
    }

    public String getHardware(){
        return mHardware;
    }

    /**
     * Joins the short processor name, the feature mask in decimal and the hardware text with
     * underscores, turning nulls into empty text; for example, "ARMv7" with mask 639 and no
     * hardware line gives "ARMv7_639_".
     */
    public String getInfomation() {
        return  notNullString(mProcessorShort) + "_" + notNullString(String.valueOf(mFeatures))
                + "_" + notNullString(mHardware);
    }

    private String notNullString(String str){
        return str == null ? "" : str;
    }

	/**
	 * Keeps the text up to the first space as mProcessorShort, so "ARMv7 Processor rev 3" gives
	 * "ARMv7" and, because it contains "ARM", family ARM; once the family is ARM it is never
	 * reset.
	 */
	private void setFamily(String processor){

        if ( processor != null ) {
            int indexSpace = processor.indexOf(" ");

            if ( indexSpace>0 ) {
                mProcessorShort = processor.substring(0, indexSpace);
            }
            else {
                mProcessorShort = processor;
            }
        }
		if ( processor.contains("ARM") )
			mCPUFamily=ARM;
	}

    /**
     * Uses substring tests, so overlapping tokens set several bits: "vfpv3d16" alone sets VFP,
     * VFPV3 and VFPV3D16. As an example, "swp half thumb fastmult vfp edsp neon vfpv3" gives
     * 1+2+4+8+16+32+64+512 = 639.
     */
    private void setFeatures(String str){
        if ( str.contains("swp") )
            mFeatures|=SWP;
        if ( str.contains("half") )
            mFeatures|=HALF;
        if ( str.contains("thumb") )
            mFeatures|=THUMB;
        if ( str.contains("fastmult") )
            mFeatures|=FASTMULT;
        if ( str.contains("vfp") )
            mFeatures|=VFP;
        if ( str.contains("edsp") )
            mFeatures|=EDSP;
        if ( str.contains("vfpv3") )
            mFeatures|=VFPV3;
        if ( str.contains("vfpv3d16") )
            mFeatures|=VFPV3D16;
        if ( str.contains("vfpv3d32") )
            mFeatures|=VFPV3D32;
        if ( str.contains("neon") )
            mFeatures|=NEON;
        if ( str.contains("java") )
            mFeatures|=JAVA;
        DLog.v("CPUInfo","mFeatures:" + mFeatures);
    }
}
