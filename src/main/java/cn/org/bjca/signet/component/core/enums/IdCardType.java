package cn.org.bjca.signet.component.core.enums;

/**
 * Two-letter codes are pinyin initials of the document type name.
 */
public enum IdCardType {
	HK,//香港
	HZ,//护照
	JG,//军官证
	JI,//警官证
	JL,//居住证
	SB,//社保卡
	SF,//身份证
	SG,//士官证
	WZ,//武装警察证
	XJ,//香港回乡证
	GA,//港澳通行证
	
}
