/*
 * Stand-in of the platform's native library, libmacosxppk.jnilib: the native methods of
 * MacOSXFileServiceImpl, written with POSIX calls for this system.
 */
#include <jni.h>
#include <errno.h>
#include <grp.h>
#include <limits.h>
#include <mntent.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/time.h>
#include <unistd.h>

#define NATIVE(name) JNICALL Java_com_installshield_wizard_platform_macosx_service_file_MacOSXFileServiceImpl_##name

/* mount flag that getPartitionType reads as a local partition */
#define LOCAL_MOUNT_FLAG 0x1000

static void throwError(JNIEnv *env, const char *what, const char *message)
{
	char text[PATH_MAX + 256];
	jclass type = (*env)->FindClass(env, "com/installshield/wizard/service/ServiceException");
	snprintf(text, sizeof text, "%s: %s", what, message);
	if (type != NULL)
		(*env)->ThrowNew(env, type, text);
}

/* Copies a Java string; NULL stays NULL. The caller frees the copy. */
static char *copyString(JNIEnv *env, jstring value)
{
	const char *chars;
	char *copy;
	if (value == NULL)
		return NULL;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return copy;
}

static int statFile(JNIEnv *env, jstring fileName, struct stat *st)
{
	char *path = copyString(env, fileName);
	int result = stat(path, st);
	if (result != 0)
		throwError(env, path, strerror(errno));
	free(path);
	return result;
}

static struct timespec toTimespec(jlong millis)
{
	struct timespec time;
	time.tv_sec = millis / 1000;
	time.tv_nsec = (millis % 1000) * 1000000;
	return time;
}

static void setTimes(JNIEnv *env, jstring fileName, struct timespec times[2])
{
	char *path = copyString(env, fileName);
	if (utimensat(AT_FDCWD, path, times, 0) != 0)
		throwError(env, path, strerror(errno));
	free(path);
}

/* Finds the mount that holds the path: the entry with the longest mount point above it. */
static int findMount(JNIEnv *env, jstring partitionName, char *type, size_t size)
{
	char *path = copyString(env, partitionName);
	char real[PATH_MAX];
	size_t best = 0;
	struct mntent *entry;
	FILE *mounts;
	if (realpath(path, real) == NULL || (mounts = setmntent("/proc/mounts", "r")) == NULL) {
		throwError(env, path, strerror(errno));
		free(path);
		return -1;
	}
	free(path);
	type[0] = '\0';
	while ((entry = getmntent(mounts)) != NULL) {
		size_t length = strlen(entry->mnt_dir);
		int above = strcmp(entry->mnt_dir, "/") == 0 ||
			(strncmp(real, entry->mnt_dir, length) == 0 && (real[length] == '/' || real[length] == '\0'));
		if (above && length >= best) {
			best = length;
			snprintf(type, size, "%s", entry->mnt_type);
		}
	}
	endmntent(mounts);
	return 0;
}

JNIEXPORT void NATIVE(chown)(JNIEnv *env, jobject self, jstring fileName, jstring owner, jstring group)
{
	char *path = copyString(env, fileName), *user = copyString(env, owner), *groupName = copyString(env, group);
	uid_t uid = (uid_t) -1;
	gid_t gid = (gid_t) -1;
	struct passwd *pw = user != NULL ? getpwnam(user) : NULL;
	struct group *gr = groupName != NULL ? getgrnam(groupName) : NULL;
	if (user != NULL && pw == NULL)
		throwError(env, user, "no such user");
	else if (groupName != NULL && gr == NULL)
		throwError(env, groupName, "no such group");
	else {
		if (pw != NULL)
			uid = pw->pw_uid;
		if (gr != NULL)
			gid = gr->gr_gid;
		if (chown(path, uid, gid) != 0)
			throwError(env, path, strerror(errno));
	}
	free(path);
	free(user);
	free(groupName);
}

JNIEXPORT jint NATIVE(getFileMode)(JNIEnv *env, jobject self, jstring fileName)
{
	struct stat st;
	return statFile(env, fileName, &st) == 0 ? (jint) (st.st_mode & 07777) : 0;
}

JNIEXPORT void NATIVE(setFileMode)(JNIEnv *env, jobject self, jstring fileName, jint mode)
{
	char *path = copyString(env, fileName);
	if (chmod(path, (mode_t) mode) != 0)
		throwError(env, path, strerror(errno));
	free(path);
}

JNIEXPORT jstring NATIVE(getFileOwner)(JNIEnv *env, jobject self, jstring fileName)
{
	struct stat st;
	struct passwd *pw;
	char id[32];
	if (statFile(env, fileName, &st) != 0)
		return NULL;
	pw = getpwuid(st.st_uid);
	snprintf(id, sizeof id, "%lu", (unsigned long) st.st_uid);
	return (*env)->NewStringUTF(env, pw != NULL ? pw->pw_name : id);
}

JNIEXPORT jstring NATIVE(getFileOwnerGroup)(JNIEnv *env, jobject self, jstring fileName)
{
	struct stat st;
	struct group *gr;
	char id[32];
	if (statFile(env, fileName, &st) != 0)
		return NULL;
	gr = getgrgid(st.st_gid);
	snprintf(id, sizeof id, "%lu", (unsigned long) st.st_gid);
	return (*env)->NewStringUTF(env, gr != NULL ? gr->gr_name : id);
}

JNIEXPORT jint NATIVE(getSystemUMask)(JNIEnv *env, jobject self)
{
	mode_t mask = umask(0);
	umask(mask);
	return (jint) mask;
}

JNIEXPORT void NATIVE(setSystemUMask)(JNIEnv *env, jobject self, jint mask)
{
	umask((mode_t) mask);
}

JNIEXPORT jstring NATIVE(getTempDirectory)(JNIEnv *env, jobject self)
{
	const char *directory = getenv("TMPDIR");
	return (*env)->NewStringUTF(env, directory != NULL && directory[0] != '\0' ? directory : "/tmp");
}

JNIEXPORT void NATIVE(setFileModified)(JNIEnv *env, jobject self, jstring fileName, jlong dateTime)
{
	struct timespec times[2];
	times[0].tv_sec = 0;
	times[0].tv_nsec = UTIME_OMIT;
	times[1] = toTimespec(dateTime);
	setTimes(env, fileName, times);
}

/* This system keeps no creation time: only access and modification times are set. */
JNIEXPORT void NATIVE(setFileTimes)(JNIEnv *env, jobject self, jstring fileName, jlong createTime,
	jlong accessTime, jlong modifyTime)
{
	struct timespec times[2];
	times[0] = toTimespec(accessTime);
	times[1] = toTimespec(modifyTime);
	setTimes(env, fileName, times);
}

JNIEXPORT jobjectArray NATIVE(getPartitionNames)(JNIEnv *env, jobject self)
{
	FILE *mounts = setmntent("/proc/mounts", "r");
	struct mntent *entry;
	jobjectArray names;
	jsize count = 0, i = 0;
	if (mounts == NULL) {
		throwError(env, "/proc/mounts", strerror(errno));
		return NULL;
	}
	while (getmntent(mounts) != NULL)
		count++;
	rewind(mounts);
	names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	while (names != NULL && i < count && (entry = getmntent(mounts)) != NULL)
		(*env)->SetObjectArrayElement(env, names, i++, (*env)->NewStringUTF(env, entry->mnt_dir));
	endmntent(mounts);
	return names;
}

JNIEXPORT jstring NATIVE(getPartitionFormatName)(JNIEnv *env, jobject self, jstring partitionName)
{
	char type[256];
	if (findMount(env, partitionName, type, sizeof type) != 0)
		return NULL;
	return (*env)->NewStringUTF(env, type);
}

JNIEXPORT jlong NATIVE(getPartitionFreeSpace)(JNIEnv *env, jobject self, jstring partitionName)
{
	char *path = copyString(env, partitionName);
	struct statvfs fs;
	jlong free_space = 0;
	if (statvfs(path, &fs) != 0)
		throwError(env, path, strerror(errno));
	else
		free_space = (jlong) fs.f_bavail * (jlong) fs.f_frsize;
	free(path);
	return free_space;
}

JNIEXPORT jshort NATIVE(getPartitionMountFlags)(JNIEnv *env, jobject self, jstring partitionName)
{
	static const char *network[] = { "nfs", "cifs", "smb", "afp", "ncp", "9p", "fuse.sshfs", NULL };
	char type[256];
	int i;
	if (findMount(env, partitionName, type, sizeof type) != 0)
		return 0;
	for (i = 0; network[i] != NULL; i++) {
		if (strncmp(type, network[i], strlen(network[i])) == 0)
			return 0;
	}
	return LOCAL_MOUNT_FLAG;
}
